package statusapp.com.statussaver.Adapter

/**
 * Intent extra key under which ViewImage reads the image file path.
 */
const val IMAGE_PATH = "image_path"
