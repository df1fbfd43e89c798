// Stand-in for Qiyu's image load callback (com.qiyukf, not served).
package com.qiyukf.unicorn.api;

public interface ImageLoaderListener {
}
