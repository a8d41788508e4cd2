/*
 * Food's advice screen, showing the emergency text instead.
 */
package com.renterel.maa;

import com.renterel.maa.database.DataProvider;

public class Emergency extends Food {

    @Override
    String advice() {
        return DataProvider.emergency;
    }
}
