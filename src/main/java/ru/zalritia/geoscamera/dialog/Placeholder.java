/*
 * Declares an empty public class with no fields or methods.
 */
package ru.zalritia.geoscamera.dialog;

public class Placeholder
{
}
