/*
 * A business type from getZcBusiness, shown by name in the car-type list. Its vehicle models are
 * nested as VehicleModel entries that each hold a modelId.
 */
package com.evterel.common.entity;

import java.util.List;

public class ZcBusiness {
    public long businessId;
    public String name;
    public int childBusinessType;
    public int isTaxiNormal;
    public List<VehicleModel> businessVehicleModelVos;

    public long getBusinessId() {
        return businessId;
    }

    public int getIsTaxiNormal() {
        return isTaxiNormal;
    }

    public static class VehicleModel {
        public long modelId;
    }
}
