/*
 * Models a user profile as sent by the backend. Gson fills the fields from JSON, using the
 * @SerializedName key where there is one and the field name otherwise, and the nested ImageData
 * and SubscriptionData values arrive as sub-objects. The class is also Parcelable so an instance
 * can pass between Android components, but its Parcel form carries only the name, avatar, cover,
 * type, email, birth date and balance. Most getters return fields as stored. A few derive their
 * result: an empty-string fallback for the name, a cover-or-avatar URL choice and a check for the
 * default avatar image.
 */
package com.mitano.connect.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.image.ImageData;
import com.mitano.connect.model.subscription.SubscriptionData;

public class User implements Parcelable {

    /**
     * Public string keys for use by other code; nothing in this class reads them.
     */
    public static final String KEY_PROFILE_ID = "key.profile.id";
    public static final String KEY_USER = "key.user";
    
    /**
     * One possible value of the type field; nothing in this class compares type against it.
     */
    public static final String USER_TYPE_STANDART = "Standard";

    private int id;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("email")
    private String email;
    @SerializedName("type")
    private String type;
    private String mobile;
    @SerializedName("birth")
    private String birth;
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("google_id")
    private String googleId;
    @SerializedName("first_line_addr")
    private String firstLineAddr;
    @SerializedName("second_line_addr")
    private String secondLineAddr;
    @SerializedName("third_line_addr")
    private String thirdLineAddr;
    @SerializedName("fourth_line_addr")
    private String fourthLineAddr;
    private String country;
    private String postcode;
    private String language;
    @SerializedName("pro_logo")
    private String proLogo;
    @SerializedName("primary_contact_name")
    private String primaryContactName;
    private String vip;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("image")
    private ImageData imageData;
    @SerializedName("cover")
    private ImageData coverData;
    @SerializedName("is_followed")
    private boolean isFollowed;
    private double metric;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("followers_count")
    private int followersCount;
    /**
     * Boxed Double so a missing or null bodyweight in the JSON stays null instead of becoming 0.0.
     */
    @SerializedName("bodyweight")
    private Double bodyweight;
    @SerializedName("active_subscription")
    private SubscriptionData activeSubscription;
    /**
     * These false initial values remain whenever the matching key is absent from the JSON, because
     * Gson builds the object through the no-argument constructor.
     */
    @SerializedName("has_subscription")
    private boolean hasSubscription = false;
    @SerializedName("has_jalvozo_subscription")
    private boolean hasJalvozoSubscription = false;
    @SerializedName("trial_used")
    private boolean trialUsed = false;
    @SerializedName("follows_app_team")
    private boolean isAppTeamFollowed = false;
    @SerializedName("balance")
    private int balance;

    /**
     * Empty constructor lets Gson create instances through it, so the field initializers above
     * still run during deserialization.
     */
    public User() {
    }

    /**
     * Takes 33 positional arguments whose order does not follow the field declarations. For
     * example, city comes third, right after fullname. bodyweight arrives as a primitive double
     * and is autoboxed, so an object built this way never holds a null bodyweight.
     */
    public User(int id, String fullname, String city, String email, String type, String mobile, String birth, String facebookId, String googleId, String firstLineAddr, String secondLineAddr, String thirdLineAddr, String fourthLineAddr, String country, String postcode, String language, String proLogo, String primaryContactName, String vip, long createdAt, ImageData imageData, ImageData coverData,
                boolean isFollowed, double metric, String address, int followersCount, double bodyweight, boolean hasSubscription, boolean hasJalvozoSubscription, boolean trialUsed, SubscriptionData activeSubscription, boolean isAppTeamFollowed, int balance) {
        this.id = id;
        this.fullname = fullname;
        this.email = email;
        this.type = type;
        this.mobile = mobile;
        this.birth = birth;
        this.facebookId = facebookId;
        this.googleId = googleId;
        this.firstLineAddr = firstLineAddr;
        this.secondLineAddr = secondLineAddr;
        this.thirdLineAddr = thirdLineAddr;
        this.fourthLineAddr = fourthLineAddr;
        this.country = country;
        this.postcode = postcode;
        this.language = language;
        this.proLogo = proLogo;
        this.primaryContactName = primaryContactName;
        this.vip = vip;
        this.createdAt = createdAt;
        this.imageData = imageData;
        this.coverData = coverData;
        this.isFollowed = isFollowed;
        this.metric = metric;
        this.address = address;
        this.city = city;
        this.followersCount = followersCount;
        this.bodyweight = bodyweight;
        this.hasSubscription = hasSubscription;
        this.hasJalvozoSubscription = hasJalvozoSubscription;
        this.trialUsed = trialUsed;
        this.activeSubscription = activeSubscription;
        this.isAppTeamFollowed = isAppTeamFollowed;
        this.balance = balance;
    }

    /**
     * Rebuilds a user by reading values in exactly the order writeToParcel wrote them: a string,
     * two ImageData parcelables, three strings and an int. Every field outside that list, id
     * included, keeps its Java default (0, null or false) after unparceling.
     */
    protected User(Parcel in) {
        fullname = in.readString();
        // ImageData's class loader lets readParcelable find that class's CREATOR; an image written
        // as null reads back as null.
        imageData = in.readParcelable(ImageData.class.getClassLoader());
        coverData = in.readParcelable(ImageData.class.getClassLoader());
        type = in.readString();
        email = in.readString();
        birth = in.readString();
        balance = in.readInt();
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor,
     * or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullname);
        // flags are passed on so the nested ImageData objects see the same write context as this
        // object.
        dest.writeParcelable(imageData, flags);
        dest.writeParcelable(coverData, flags);
        dest.writeString(type);
        dest.writeString(email);
        dest.writeString(birth);
        dest.writeInt(balance);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Never returns null: a name missing from the JSON or the parcel yields an empty string, so
     * callers need no null check.
     */
    public String getFullname() {
        return fullname == null ? "" : fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getFirstLineAddr() {
        return firstLineAddr;
    }

    public void setFirstLineAddr(String firstLineAddr) {
        this.firstLineAddr = firstLineAddr;
    }

    public String getSecondLineAddr() {
        return secondLineAddr;
    }

    public void setSecondLineAddr(String secondLineAddr) {
        this.secondLineAddr = secondLineAddr;
    }

    public String getThirdLineAddr() {
        return thirdLineAddr;
    }

    public void setThirdLineAddr(String thirdLineAddr) {
        this.thirdLineAddr = thirdLineAddr;
    }

    public String getFourthLineAddr() {
        return fourthLineAddr;
    }

    public void setFourthLineAddr(String fourthLineAddr) {
        this.fourthLineAddr = fourthLineAddr;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProLogo() {
        return proLogo;
    }

    public void setProLogo(String proLogo) {
        this.proLogo = proLogo;
    }

    public String getPrimaryContactName() {
        return primaryContactName;
    }

    public void setPrimaryContactName(String primaryContactName) {
        this.primaryContactName = primaryContactName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    /**
     * The accessor pair follows the JavaBeans boolean style, dropping the is prefix in the setter.
     */
    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public double getMetric() {
        return metric;
    }

    public void setMetric(double metric) {
        this.metric = metric;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    /**
     * May return null when the JSON had no bodyweight; unboxing it into a double without a check
     * throws NullPointerException.
     */
    public Double getBodyweight() {
        return bodyweight;
    }

    public void setBodyweight(Double bodyweight) {
        this.bodyweight = bodyweight;
    }

    public SubscriptionData getActiveSubscription() {
        return activeSubscription;
    }

    public void setActiveSubscription(SubscriptionData activeSubscription) {
        this.activeSubscription = activeSubscription;
    }

    public boolean hasSubscription() {
        return hasSubscription;
    }

    public void setHasSubscription(boolean hasSubscription) {
        this.hasSubscription = hasSubscription;
    }

    /**
     * Detects the default avatar by an exact string match of the avatar's original URL against one
     * fixed placeholder address, so any difference in scheme, host or path gives false.
     */
    public boolean isOriginalAvatarPlaceholder(){
        return imageData.getImage().getOriginalUrl().equals("https://api.app-backend.example/images/iconAvatar.png");
    }

    public boolean isTrialUsed() {
        return trialUsed;
    }

    public void setTrialUsed(boolean trialUsed) {
        this.trialUsed = trialUsed;
    }

    public boolean isAppTeamFollowed() {
        return isAppTeamFollowed;
    }

    public void setAppTeamFollowed(boolean appTeamFollowed) {
        isAppTeamFollowed = appTeamFollowed;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public boolean isHasJalvozoSubscription() {
        return hasJalvozoSubscription;
    }

    public void setHasJalvozoSubscription(boolean hasJalvozoSubscription) {
        this.hasJalvozoSubscription = hasJalvozoSubscription;
    }

    public ImageData getCoverData() {
        return coverData;
    }

    /**
     * Returns the cover's original URL when a cover is set and the avatar's otherwise; for
     * example, a profile parsed without a cover key yields its avatar URL here.
     */
    public String getCoverImageOrAvatar(){
        if (coverData == null){
            return imageData.getImage().getOriginalUrl();
        } else {
            return coverData.getImage().getOriginalUrl();
        }
    }

    public void setCoverData(ImageData coverData) {
        this.coverData = coverData;
    }

    /**
     * Android looks this field up by name to unparcel. createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array of null slots.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
