package com.galvidex.voice.system;

/**
 * CPU family the native codecs are tuned for.
 */
public enum CpuArchitecture {
    ARM_DEFAULT,
    ARM_V7,
    ARM_64,
    X86
}
