package melvafen.mason.com.base.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/** A place: its coordinates, its names and whether it was sent to the server. */
@Getter
@Setter
public class RegionBean implements Serializable {
    private double lng;
    private double lat;
    private String countryCode;
    private String countryName;
    private String stateName;
    private String cityName;
    private String countyName;
    private String label;
    private boolean upload;
}
