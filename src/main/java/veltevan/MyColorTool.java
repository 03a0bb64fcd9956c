/*
 * Holds a fixed colour palette and converts colours between RGB (0–255 per channel) and HSL (hue
 * in degrees, saturation and lightness in percent). Neither conversion returns a value. RGBtoHSL
 * writes into the static H, S and L fields, and HSLtoRGB writes into R, G and B, so callers must
 * read those fields right after the call, before another conversion overwrites them. FindRGB is
 * the per-channel helper that HSLtoRGB calls three times, with hues 120 degrees apart.
 */
package veltevan;

import java.awt.Color;
import java.util.HashMap;

class MyColorTool {
	
	/**
	 * Shared output slots for the conversions; each holds a whole number stored as float, because
	 * every result passes through Math.round.
	 */
	public static float H, S, L, R, G, B; 

	/**
	 * The map's keys and values are the same Color objects, so looking up any equal Color returns
	 * the palette entry itself.
	 */
	public static HashMap getColorList(int max) {
		HashMap colorList = new HashMap();
		Color tmpColor;
		// 紅色系
		tmpColor = new Color(255, 0, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 158, 96);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 170, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 255, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 255, 170);
		colorList.put(tmpColor, tmpColor);
		
		tmpColor = new Color(159, 123, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(100, 0, 0);
		colorList.put(tmpColor, tmpColor);
		// 緑色系
		tmpColor = new Color(159, 62, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(0, 255, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(200, 255, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(200, 255, 200);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(8, 127, 0);
		colorList.put(tmpColor, tmpColor);

		tmpColor = new Color(0, 191, 105);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(107, 191, 0);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(96, 255, 158);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(0, 84, 96);
		colorList.put(tmpColor, tmpColor);
		// 藍色系
		tmpColor = new Color(0, 0, 255);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(127, 163, 255);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(96, 245, 255);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(135, 127, 255);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(67, 0, 159);
		colorList.put(tmpColor, tmpColor);
		
		tmpColor = new Color(32, 143, 255);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(0, 139, 159);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(159, 255, 243);
		colorList.put(tmpColor, tmpColor);
		// 紫色系
		tmpColor = new Color(154, 0, 191);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 32, 199);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(127, 0, 91);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 87, 117);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(255, 96, 151);
		colorList.put(tmpColor, tmpColor);
		
		tmpColor = new Color(255, 182, 93);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(81, 0, 96);
		colorList.put(tmpColor, tmpColor);
		tmpColor = new Color(163, 96, 255);
		colorList.put(tmpColor, tmpColor);

		return colorList;
	}
	
	public static void RGBtoHSL(float r, float g, float b) {
		float Min = 0.0f;
		float Max = 0.0f;

		// Scales each channel to 0..1; r * 0.2 / 51 equals r / 255.
		r = ((r * 0.2f) / 51.0f);
		g = ((g * 0.2f) / 51.0f);
		b = ((b * 0.2f) / 51.0f);

		if (r >= g) Max = r; else Max = g;
		if (b > Max) Max = b;

		if (r <= g) Min = r; else Min = g;
		if (b < Min) Min = b;

		L = (Max + Min) / 2.0f;

		// When all channels are equal the colour is grey, so hue and saturation are set to zero,
		// which also avoids dividing by Max - Min = 0.
		if(Max == Min) {
			S = 0.0f; // achromatic
			H = 0.0f;
		} else {
			if(L < 0.5) {
				S = (Max - Min) / (Max + Min);
			}
			if(L >= 0.5) {
				S = (Max - Min) / (2.0f - Max - Min);
			}

			// These checks are not exclusive, so when two channels tie for the maximum the later
			// branch wins. For yellow (255,255,0) the red branch gives 1, then the green branch
			// gives 2 + (0 - 1) = 1, the same 60 degrees.
			if(r == Max) {
				H = (g - b) / (Max - Min);
			}
			if(g == Max) {
				H = 2.0f + (b - r) / (Max - Min);
			}
			if(b == Max) {
				H = 4.0f + (r - g) / (Max - Min);
			}
		}

		// Turns the sextant value into whole degrees and wraps it into 0..359; for (255,0,128), (0
		// - 0.502) * 60 rounds to -30 and is stored as 330.
		H = Math.round(H * 60.0f);
		if (H < 0.0f) {
			H = H + 360;
		}
		
		if (H >= 360.0f) {
			H = H - 360;
		}

		// Saturation and lightness become rounded percentages; pure red (255,0,0) ends as H 0, S
		// 100, L 50.
		S = Math.round(S * 100.0f);
		L = Math.round(L * 100.0f);
	}

	/**
	 * The parameters shadow the static H, S and L, so this call leaves those fields untouched; S
	 * and L are read as percentages and H as degrees.
	 */
	public static void HSLtoRGB(float H, float S, float L) {
		float p1, p2;

		L = L / 100.0f;
		S = S / 100.0f;

		if (L <= 0.5) {
			p2 = L * (1 + S);
		} else {
			p2 = L + S - L * S;
		}

		// p2 and p1 are the upper and lower channel levels. For H 0, S 100, L 50: p2 = 0.5 * 2 = 1
		// and p1 = 0, so R = FindRGB(0,1,120) = 1, G = FindRGB(0,1,0) = 0 and B = FindRGB(0,1,-120
		// wrapped to 240) = 0, giving (255,0,0).
		p1 = 2.0f * L - p2;
		if (S == 0){  //achromatic (grey)
			R = L;
			G = L;
			B = L;
		} else{
			R = FindRGB(p1, p2, H + 120.0f);
			G = FindRGB(p1, p2, H);
			B = FindRGB(p1, p2, H - 120.0f);
		}

		R = R * 255.0f;
		G = G * 255.0f;
		B = B * 255.0f;

		R = Math.round(R);
		G = Math.round(G);
		B = Math.round(B);
		return;
	}

	/**
	 * Returns a level between q1 and q2: rising over 0..60, flat at q2 up to 180, falling over
	 * 180..240 and q1 beyond. The hue is wrapped only once, so it must lie within -360..720.
	 */
	static float FindRGB(float q1, float q2, float hue) {
		if (hue > 360.0f)  hue = hue - 360.0f;
		if (hue < 0.0f )  hue = hue + 360.0f;
		if (hue < 60.0f )  return q1 + (q2 - q1) * hue / 60.0f;
		else if (hue < 180.0f )  return q2;
		else if (hue < 240.0f )  return q1 + (q2 - q1) * (240.0f - hue) / 60.0f;
		else return q1;
	}

}
