package com.meltatec.omgcnadjust;

public final class BuildConfig {
}
