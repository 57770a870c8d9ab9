// Stand-in for the confirmation platform's DataMatrix barcode renderer (BarcodeDataMatrix); hands
// the encoding on to ZXing.
package com.renvetro.oasys.server.docmgr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.renvetro.oasys.server.serviceproviders.DocManagementProviderException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BarcodeDataMatrix
{
	private final String data;
	private final int dotSize;

	/**
	 * @param dotSize pixels per module side
	 */
	public BarcodeDataMatrix(String data, int dotSize)
	{
		this.data = data;
		this.dotSize = dotSize;
	}

	/**
	 * The symbol with a one-module quiet zone, black on white, in an ImageIO format ("tiff", "png").
	 */
	public byte[] writeImageToByteArray(String format) throws DocManagementProviderException
	{
		try
		{
			BitMatrix matrix = new DataMatrixWriter().encode(data, BarcodeFormat.DATA_MATRIX, 0, 0);
			BufferedImage image = new BufferedImage((matrix.getWidth() + 2) * dotSize, (matrix.getHeight() + 2) * dotSize,
					BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.BLACK);
			for (int y = 0; y < matrix.getHeight(); y++)
			{
				for (int x = 0; x < matrix.getWidth(); x++)
				{
					if (matrix.get(x, y))
					{
						g.fillRect((x + 1) * dotSize, (y + 1) * dotSize, dotSize, dotSize);
					}
				}
			}
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!ImageIO.write(image, format, out))
			{
				throw new DocManagementProviderException("No image writer for " + format);
			}
			return out.toByteArray();
		}
		catch (IllegalArgumentException e)
		{
			throw new DocManagementProviderException("Cannot encode the barcode: " + e.getMessage());
		}
		catch (IOException e)
		{
			throw new DocManagementProviderException("Cannot write the barcode: " + e.getMessage());
		}
	}
}
