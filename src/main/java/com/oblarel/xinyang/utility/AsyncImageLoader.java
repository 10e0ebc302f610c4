package com.oblarel.xinyang.utility;

/**
 * Made by the adapters on each row bind; the pictures load through ansyimage.ImageLoader.
 */
public class AsyncImageLoader {
}
