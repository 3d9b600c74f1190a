package xzh.com.addresswheel_master.model;

import java.util.List;

/**
 * The regions of the bundled file: the default province, city and area, and the tree of provinces,
 * their cities and the cities' areas. Field names are the JSON keys.
 */
public class AddressDtailsEntity {

    /**
     * Default selection of the picker.
     */
    public String Province;
    public String City;
    public String Area;

    public ProvinceItemsEntity ProvinceItems;

    public static class ProvinceItemsEntity {
        public List<ProvinceEntity> Province;
    }

    public static class ProvinceEntity {
        public String Name;
        public List<CityEntity> City;

        public static class CityEntity {
            public String Name;
            public List<AreaEntity> Area;
        }

        public static class AreaEntity {
            public String Name;
        }
    }
}
