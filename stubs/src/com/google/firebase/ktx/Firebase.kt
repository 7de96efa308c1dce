/*
 * Stand-in for the Firebase entry object (served in firebase-common, which would bring Firebase's
 * app setup and its own dependencies for this one name): the receiver of Firebase.auth. Kotlin,
 * because the app reaches it as a Kotlin object.
 */
package com.google.firebase.ktx

object Firebase
