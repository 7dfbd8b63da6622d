package com.velteno.liboffers.model;

/**
 * The configuration that a concrete AnalyticsPoster checks to tell whether it is activated.
 */
public class OfferConfig {
}
