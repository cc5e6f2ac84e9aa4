@file:JvmName("ImagesFragmentktKt")

package statusapp.com.statussaver.Fragments

/**
 * Same value ImagesFragmentkt passes as the literal 102 when asking for permission.
 */
private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102
private const val REQUEST_CODE_DRAW = 101
