/*
 * Declares an empty public class that holds no state or behaviour.
 */
package com.Game;

public class Filler
{
}
