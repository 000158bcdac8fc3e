package com.tellenix.ue0245;

public final class R {
}
