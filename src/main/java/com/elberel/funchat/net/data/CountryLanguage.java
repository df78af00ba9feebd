/*
 * Declares an empty type with no fields or methods.
 */
package com.elberel.funchat.net.data;

public class CountryLanguage {

}
