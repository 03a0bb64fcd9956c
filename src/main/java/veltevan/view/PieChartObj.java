/*
 * Draws percentage slices as a JFreeChart 3D pie. createPanel must run before update or
 * setSectionPaint, because createChart is what assigns plot. update copies the label-to-percentage
 * map into data and builds a fresh dataset with labels matching the priority prefixes first and
 * all others after. It then adds a white filler slice for whatever the values fall short of 100.
 * PitDrawingSupplier gives the plot the default chart colours in a repeating cycle.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartObj {
    ChartPanel chartPanel=null;
    DefaultPieDataset dataset = new DefaultPieDataset();
    PiePlot3D plot;
    PitDrawingSupplier drawSupplier=new PitDrawingSupplier();
    String empty;
    /**
     * Cleared and refilled by each update, and iterated only while locked, as a synchronized map
     * requires.
     */
    Map data = Collections.synchronizedMap(new HashMap());
    List piorityStr =Collections.synchronizedList(new ArrayList());

    public PieChartObj(String emptyDesc,String[] piorityStr) {
    	this.empty=emptyDesc;
    	for (int i=0;i<piorityStr.length;i++)
    	    this.piorityStr.add(piorityStr[i]);
    }

    /**
     * Keys must be Strings and values Doubles, or the casts below throw ClassCastException.
     */
    public synchronized void update(HashMap data)
    {
	boolean flag=false;
	double percent=0.0;
	this.data.clear();
	this.data.putAll(data);
	DefaultPieDataset newdataset = new DefaultPieDataset();
	
	String pioStr;
	synchronized (this.data)
	{
	    Iterator it;
	    int i;
	    // In the first pass, for each prefix in order, every label starting with it is added, so
	    // matching slices lead in priority order.
	    for (i=0;i<piorityStr.size();i++)
	    {
		pioStr=(String)piorityStr.get(i);
		it=this.data.keySet().iterator();
		while (it.hasNext())
		{
		    String label=(String)it.next();
		    if (label.startsWith(pioStr))
		    {
			Double value=(Double)this.data.get(label);
			newdataset.setValue(label,value);
			
		    }
		}
	    }
	    // The second pass adds the labels that match no prefix, in the map's unspecified order,
	    // and sums every value into percent.
	    it=this.data.keySet().iterator();
	    while (it.hasNext())
	    {
		String label=(String)it.next();
		for (i=0;i<piorityStr.size();i++)
		{
		    pioStr=(String)piorityStr.get(i);
		    if (label.startsWith(pioStr))
		    {
			flag=true;
		        break;
		    }
		}
		Double value=(Double)this.data.get(label);
		percent=percent+value.doubleValue();  
		if(!flag)
		{
		    newdataset.setValue(label,value);
		}
		flag=false;
	    }
	}
	
	// The comparison is exact, so any sum other than 100.0 gets a filler slice.
	if(percent!=100.0){
    	    String dr = "";
    	    double ratio = 100-percent;
    	    String strRatio = ratio+"";
    	    try {
    		// Cuts to two decimals, so 33.3341 gives 33.33. For 25.0 the end index 5 is past
    		// length 4, so the catch keeps 25.0 whole.
    		dr = strRatio.substring(0, strRatio.indexOf(".") + 3);
    	    } catch (IndexOutOfBoundsException e) {
    		dr = strRatio;
    	    }
    	    String emptyKey = empty + " "+ dr + "%";
    	    newdataset.setValue(emptyKey, ratio);
    	    plot.setSectionPaint(null);
    	    plot.setSectionPaint(emptyKey, Color.WHITE);
        }
	// The new dataset replaces the old one whole, so labels missing from this update disappear
	// from the chart.
	dataset=newdataset;
	plot.setDataset(dataset);

    }
    
    private JFreeChart createChart(DefaultPieDataset dataset, String chartTtitle,
                                   boolean legend) {
        
        JFreeChart chart = ChartFactory.createPieChart3D(chartTtitle, // chart title
                dataset, // data
                legend, // include legend
                true,
                false);
        
        // Kept for update and setSectionPaint. Zero and null values are not ignored, and colours
        // come from drawSupplier.
        plot = (PiePlot3D) chart.getPlot();
        plot.setSectionOutlinesVisible(false);
        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 8));
        plot.setNoDataMessage("No data available");
        plot.setCircular(false);
        plot.setLabelGap(0.02);
        plot.setForegroundAlpha(0.7f);
        plot.setIgnoreZeroValues(false);
        plot.setIgnoreNullValues(false);
        plot.setDrawingSupplier(drawSupplier);
        return chart;
        
    }
    
    public void setSectionPaint(String key, Color color){
    	plot.setSectionPaint(key,color);
    }
    

    public JPanel createPanel(String chartTtitle,int width, int height,int minimumDrawWidth,int minimumDrawHeight,int maximumDrawWidth,int maximumDrawHeight) {
	JFreeChart chart = createChart(dataset, chartTtitle,
                                       false);
        chartPanel = new ChartPanel(chart, width, height,
                                         minimumDrawWidth, minimumDrawHeight,
                                         maximumDrawWidth, maximumDrawHeight,
                                         true, false, false, false, false,true);
        
        
        return chartPanel;
    }

    class PitDrawingSupplier extends DefaultDrawingSupplier
    {
	private Paint[] colors = ChartColor.createDefaultPaintArray();
        int index = 0;
        int count = colors.length;

        public Paint getNextPaint()
        {
            // Wraps back to the first colour once all have been handed out, so the cycle repeats
            // in the same order.
            if (index == count) {
                index = 0;
            }
    	    return colors[index++%count];
        }

        public PitDrawingSupplier() {}
    }
}
