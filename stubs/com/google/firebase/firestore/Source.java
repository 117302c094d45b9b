/* Stand-in for Firestore's read source; the in-memory store has one source only. */
package com.google.firebase.firestore;

/**
 * Firestore also offers SERVER and CACHE.
 */
public enum Source { DEFAULT }
