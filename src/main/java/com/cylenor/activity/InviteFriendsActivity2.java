/*
 * Shows the user's invite link as a QR code. onCreate binds the back button and the image view,
 * builds the link from ServerConfig values and the session's invite code, and passes it to
 * createQRImage. createQRImage encodes the text with ZXing into a 150×150 bit matrix, turns each
 * module into an opaque black or white pixel and shows the bitmap. imageView must be bound before
 * createQRImage runs, since the method writes into it.
 */
package com.cylenor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class InviteFriendsActivity2 extends BaseActivity {

    /**
     * Size in pixels of both the encoded matrix and the bitmap, so each matrix cell maps to
     * exactly one pixel.
     */
    private static final int QR_WIDTH = 150;
    private static final int QR_HEIGHT = 150;
    private ImageView imageView;

    /**
     * 生成二维码
     */
    public void createQRImage(String string) {
        try {
            // Empty or null text returns early, leaving the image view unchanged.
            if (string == null || "".equals(string) || string.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets non-ASCII characters in the link be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix bitMatrix = new QRCodeWriter().encode(string,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row; e.g. x=3, y=2 lands at index 2*150+3 =
                        // 303.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite02);

        findViewById(R.id.inviteImageViewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Bound before the createQRImage call below, which needs it.
        imageView = (ImageView) this.findViewById(R.id.inviteImageView);

        createQRImage(ServerConfig.signUpUrl + UserSession.getInstance().getInviteCode() + "&merId=" + ServerConfig.channelCode);
    }

}
