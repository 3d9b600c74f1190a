package com.oblelio.cvplayer.interfaces;

import android.content.Context;

/**
 * Gives the player components the context they run in.
 */
public interface IObtainContext {

    Context getContext();
}
