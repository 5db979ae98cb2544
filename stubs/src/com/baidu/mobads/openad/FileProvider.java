// Replacement for the Baidu ad SDK's FileProvider: the support library's FileProvider under this name.
package com.baidu.mobads.openad;

public class FileProvider extends android.support.v4.content.FileProvider {
}
