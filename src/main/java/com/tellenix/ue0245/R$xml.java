package com.tellenix.ue0245;

/**
 * Type byte 0x05, with three entries. Each id refers to a compiled XML resource, not a file path.
 */
public final class R$xml {
    public static final int fello_config = 0x7f050000;
    public static final int gglistitem = 0x7f050001;
    public static final int listselector = 0x7f050002;
}
