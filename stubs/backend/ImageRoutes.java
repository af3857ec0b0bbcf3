/*
 * Stand-in backend (see Backend.java): the images it hands out, served from its own address: the
 * avatars that accounts upload, as received, and plain placeholders (one solid disc each) for the
 * default avatar and the exercise icons.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An uploaded avatar is kept in {@code state.values} under "account.avatar.{userId}" (its bytes)
 * and served at images/avatars/{userId}.jpg; the URL handed out carries a version drawn from the
 * picture, so a new picture gets a new URL. data.json names its images under
 * {@link Backend#IMAGE_HOST}, which the server replaces with its own address when it loads the
 * file: the exercise icons images/exercises/{icon_name}_white.png and …_orange.png (a white and an
 * orange disc) of the exercises in data.json, and the default avatar images/iconAvatar.png (a grey
 * disc).
 */
final class ImageRoutes {

    static final String AVATAR_PLACEHOLDER = "images/iconAvatar.png";

    private ImageRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "images/avatars/{id}.jpg", request -> {
            Object avatar = backend.state.values.get(AccountRoutes.AVATAR + request.param("id"));
            return avatar == null ? Backend.error(404, "Not found") : Backend.bytes("image/jpeg", (byte[]) avatar);
        });

        backend.route("GET", AVATAR_PLACEHOLDER, request -> Backend.bytes("image/png", disc(Color.GRAY)));

        backend.route("GET", "images/exercises/{name}_{variant}.png", request -> {
            Color colour = "white".equals(request.param("variant")) ? Color.WHITE
                    : "orange".equals(request.param("variant")) ? new Color(0xFF8C00) : null;
            if (colour == null || !isIconName(backend, request.param("name"))) return Backend.error(404, "Not found");
            return Backend.bytes("image/png", disc(colour));
        });
    }

    /** Keeps an uploaded avatar as the user's image; returns that image (an ImageData). */
    static JsonObject saveAvatar(Backend backend, int userId, byte[] avatar) {
        backend.state.values.put(AccountRoutes.AVATAR + userId, avatar);
        String version = Integer.toHexString(Arrays.hashCode(avatar));
        JsonObject image = AccountRoutes.image(backend.url() + "images/avatars/" + userId + ".jpg?v=" + version);
        backend.state.users.get(userId).add("image", image);
        return image;
    }

    private static boolean isIconName(Backend backend, String name) {
        for (JsonElement exercise : backend.data().getAsJsonArray("exercises")) {
            if (name.equals(exercise.getAsJsonObject().get("icon_name").getAsString())) return true;
        }
        return false;
    }

    /** A PNG of one solid disc in the colour, on a transparent ground. */
    static byte[] disc(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
