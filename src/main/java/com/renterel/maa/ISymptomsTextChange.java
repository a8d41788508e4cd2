/*
 * Callback signalling that symptoms text changed, passing no value.
 */
package com.renterel.maa;

public interface ISymptomsTextChange {
    void onSymptomsChange();
}
