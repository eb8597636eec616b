/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.ralrofen.melvafen.activity;

public class V350MianActivity {
}
