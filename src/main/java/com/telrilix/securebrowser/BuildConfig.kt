/*
 * Compile-time flags the code reads: a release-build marker and the package id.
 */
package com.telrilix.securebrowser

/**
 * Build constants of the app. Only the fields the code reads are kept.
 */
object BuildConfig {
    const val DEBUG: Boolean = false
    const val APPLICATION_ID: String = "com.telrilix.securebrowser"
}
