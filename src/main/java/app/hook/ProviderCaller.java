package app.hook;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import base.jy.space.JYBoxCore;

/** Calls a method of a content provider (the engine's providers in the host) with a bundle. */
public final class ProviderCaller {
    private ProviderCaller() {
    }

    /** The provider's answer; IllegalAccessException when the provider refuses the caller. */
    public static Bundle callProvider(Context context, Uri uri, String method, Bundle args) throws IllegalAccessException {
        try {
            return context.getContentResolver().call(uri, method, null, args);
        } catch (SecurityException e) {
            throw new IllegalAccessException(e.getMessage());
        }
    }
}
