package com.velteno.liboffers.model;

/**
 * An offer, known to telemetry by its name.
 */
public class Offer {
    private final String name;

    public Offer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
