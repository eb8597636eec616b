/*
 * Class with no members; it declares nothing beyond its name.
 */
package com.ralrofen.im;

public class CommandMessageFactory {
}
