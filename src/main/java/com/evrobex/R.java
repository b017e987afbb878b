package com.evrobex;

public final class R {
    private R() {
    }
}
