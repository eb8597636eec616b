/*
 * Checked exception that adds no members of its own, so callers must declare or catch it.
 */
package com.ralrofen;

public class NoFaceException extends Exception{

}
