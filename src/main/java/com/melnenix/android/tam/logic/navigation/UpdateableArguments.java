/*
 * Lets a live fragment take new arguments without being recreated.
 */
package com.melnenix.android.tam.logic.navigation;

import android.os.Bundle;

public interface UpdateableArguments {
    void updateArguments(Bundle arguments);
}
