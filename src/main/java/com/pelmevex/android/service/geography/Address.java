package com.pelmevex.android.service.geography;

/**
 * The approximate address of the user, as the manifest's "geo" gives it.
 */
public class Address {
	public Continent continent = new Continent();
	public Country country = new Country();
	public City city = new City();
	public StateProvince stateProvince = new StateProvince();
	public Location location = new Location();
}
