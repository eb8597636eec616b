package com.ralrofen.melvafen.utils;

/**
 * Created where a piece of code starts, to time it.
 */
public class CodeTimeCal {
}
