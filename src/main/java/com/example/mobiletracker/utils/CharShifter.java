/*
 * Shifts every character of a string one code unit up or down, so shiftCharsDown undoes
 * shiftCharsUp. The char cast wraps at the ends, sending 0xFFFF up to 0 and 0 down to 0xFFFF, and
 * a null input throws.
 */
package com.example.mobiletracker.utils;

public class CharShifter {

    public static String shiftCharsUp(String input) {
        StringBuilder shifted = new StringBuilder();
        for (char ch : input.toCharArray()) {
            shifted.append(codeToChar(charToCode(ch) + 1));
        }
        return shifted.toString();
    }

    public static String shiftCharsDown(String input) {
        StringBuilder shifted = new StringBuilder();
        for (char ch : input.toCharArray()) {
            shifted.append(codeToChar(charToCode(ch) - 1));
        }
        return shifted.toString();
    }

    public static int charToCode(char ch) {
        return ch;
    }

    public static char codeToChar(int code) {
        return (char) code;
    }
}
