/*
 * Declares an empty class with no fields or methods.
 */
package com.cylenex.cylenex.Utils;

public class loginArray {
}
