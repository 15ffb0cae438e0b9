package com.myapp.MyKeyboard.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.content.FileProvider;

import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.state.KeyboardState;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.keyboard.KeyboardServer;

/**
 * What a keyboard under test gets from this machine and from the system, as in a new process: the
 * local replacement of its remote services behind the keyboard's setting, no singletons left from
 * another test, and the keyboard as the current input method.
 */
public final class KeyboardTestEnvironment {
    private KeyboardTestEnvironment() {
    }

    /** Starts the remote services' replacement and points the keyboard's clients at it. */
    public static KeyboardServer startRemoteServices() throws IOException {
        KeyboardServer server = KeyboardServer.start(0);
        System.setProperty(ApiClient.REMOTE_HOST_PROPERTY, server.baseUrl());
        return server;
    }

    /** Drops KeyboardState and the other given singletons (each a static field "instance"). */
    public static void freshSingletons(Class<?>... others) throws ReflectiveOperationException {
        clearInstance(KeyboardState.class);
        for (Class<?> type : others) {
            clearInstance(type);
        }
    }

    /** FileProvider keeps its roots per process: each test shares from its own files folder. */
    public static void freshFileRoots() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The system reports the keyboard's subtype once it is the current input method. */
    public static void keyboardIsCurrentInputMethod() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("en_US").setLanguageTag("en-US").setSubtypeMode("keyboard").build());
    }

    private static void clearInstance(Class<?> type) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
