package com.veltanix.android.aragon.utils

/**
 * Injected by RegistrationActivity but never called there, so it declares no members.
 */
class StringUtils
