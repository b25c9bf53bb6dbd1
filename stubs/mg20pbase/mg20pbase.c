/* 替身(stand-in):音乐平台SDK的本地库libmg20pbase.so,构建时编译为空库供MusicApplication加载。 */
