/*
 * Holds one plan parsed by PlansRequestCallback. PlansAdapter reads name, description and active
 * to build a row, and PlansActivity passes id, description, specialPrice and active to
 * PlanInfoActivity.
 */
package net.weltedor.vaya.features.plans;

public class PlanItem {

    private int id;
    /**
     * Filled from the "ds" key and shown as the smaller row text, not the title.
     */
    private String name;
    /**
     * Filled from the "n" key; used as the row title and as the detail screen's heading.
     */
    private String description;
    private int planNumber;
    private double price;
    /**
     * Filled from "sc"; this value, not price, is what PlansActivity sends as key_price.
     */
    private double specialPrice;
    private boolean active;
    private boolean available;
    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlanNumber(int planNumber) {
        this.planNumber = planNumber;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(double specialPrice) {
        this.specialPrice = specialPrice;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
