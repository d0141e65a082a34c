/*
 * Subclasses FileProvider without adding anything, so it behaves exactly as FileProvider.
 */
package cn.dorredor.lawyer.provider;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
