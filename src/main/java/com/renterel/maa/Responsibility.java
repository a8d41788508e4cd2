/*
 * Reuses Food's advice screen, showing DataProvider.responsibility as its advice text.
 */
package com.renterel.maa;

import com.renterel.maa.database.DataProvider;

public class Responsibility extends Food {

    @Override
    String advice() {
        return DataProvider.responsibility;
    }
}
