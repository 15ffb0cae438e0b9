/*
 * Runnable that holds one string given at construction and hands it to the subclass's process
 * method when run.
 */
package com.myapp.MyKeyboard.utilities;

public abstract class StringRunnable
        implements Runnable {
    private String input;

    public StringRunnable(String input) {
        this.input = input;
    }

    public abstract void process(String data);

    @Override
    public void run() {
        process(input);
    }
}
