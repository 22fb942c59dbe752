package callid.name.announcer.geofence.models;

/**
 * A place as the search returns it and as a silent location keeps it.
 */
public class Place {
    public String name;
    public double latitude;
    public double longitude;

    public Place(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // The lists show a place by its name.
    @Override
    public String toString() {
        return name;
    }
}
