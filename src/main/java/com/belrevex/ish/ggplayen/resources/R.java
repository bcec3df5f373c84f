package com.belrevex.ish.ggplayen.resources;

public final class R {
}
