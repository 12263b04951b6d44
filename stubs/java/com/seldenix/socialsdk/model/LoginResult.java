/*
 * Stand-in for the sign-in result of the maker's third-party sign-in library, which cannot be had
 * here. The stand-in never signs anyone in, so no result is ever made.
 */
package com.seldenix.socialsdk.model;

public class LoginResult {
}
