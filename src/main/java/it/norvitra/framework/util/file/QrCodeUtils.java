package it.norvitra.framework.util.file;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class QrCodeUtils {

	/**
	 * This method generates qr code based on the input data and image path
	 * @param qrCodeData the text to encode in the QR code
	 * @param filePath the full path of the QR code image to be created
	 * @param charset the character set to be used for encoding e.g. UTF 8 
	 * @param hintMap a map containing the hint details
	 * @param qrCodeHeight the height of the QR code image
	 * @param qrCodeWidth the width of the QR code image
	 * @throws WriterException
	 * @throws IOException
	 */
	public static void createQRCode(String qrCodeData, String filePath,	String charset, 
			Map hintMap, int qrCodeHeight, int qrCodeWidth)	throws WriterException, IOException {

		// The text goes through charset and back, so characters the charset cannot map become its
		// replacement character before encoding.
		String qrCodeString = new String(qrCodeData.getBytes(charset), charset);
		Map hints = hintMap == null ? new HashMap() : new HashMap(hintMap);
		hints.put(EncodeHintType.CHARACTER_SET, charset);
		// encode takes width before height, the reverse of this method's parameter order.
		BitMatrix matrix = new MultiFormatWriter().encode(qrCodeString, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, hints);
		File finalFile = new File(filePath);
		
		// the file extension is used as the image format
		String imageFormat = filePath.substring(filePath.lastIndexOf('.') + 1);
		MatrixToImageWriter.writeToFile(matrix, imageFormat, finalFile);

	}
	
	/**
	 * This method read the qr code from the specified image
	 * @param filePath the full path of the QR code image to be read
	 * @param hintMap a map containing the hint details
	 * @return the text encoded in the QR code
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws NotFoundException
	 */
	public static String readQRCode(String filePath, Map hintMap)
            throws FileNotFoundException, IOException, NotFoundException {

        try (FileInputStream inputStream = new FileInputStream(filePath)) {

        // ImageIO.read returns null when no installed reader recognizes the file.
        BufferedImage image = ImageIO.read(inputStream);
        if (image == null) {
            throw new IOException("Unrecognized image format: " + filePath);
        }
        BufferedImageLuminanceSource bils = new BufferedImageLuminanceSource(image);

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(bils));
        // MultiFormatReader tries every supported barcode format unless hintMap narrows them.
        // decode throws NotFoundException when none is found.
        Result qrCodeResult = new MultiFormatReader().decode(binaryBitmap, hintMap);

        return qrCodeResult.getText(); 
        }

    }
	
	
}
