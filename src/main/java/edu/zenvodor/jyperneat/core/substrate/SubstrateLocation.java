package edu.zenvodor.jyperneat.core.substrate;

/**
 * Marker interface for a substrate location
 *
 */
public interface SubstrateLocation {

}
