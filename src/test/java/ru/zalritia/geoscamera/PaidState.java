package ru.zalritia.geoscamera;

/** Test-only switch between the free build (the default) and the paid state. */
public class PaidState {

    public static void set(boolean paid) {
        App.paid = paid;
    }
}
