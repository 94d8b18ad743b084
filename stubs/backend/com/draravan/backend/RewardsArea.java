// Stands in for the backend's rewards: categories, catalogue, details, redeeming, shipping addresses, countries.
package com.draravan.backend;

class RewardsArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
