package app.utils;

import android.location.Location;

import com.telmeno.helpers.Log;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KmlParser extends DefaultHandler {
    
    private boolean inCoordinates = false;
    private boolean inPlacemark = false;
    private boolean inAccuracy = false;
    private float accuracy = 0;
    
    private void parseCoordinates(String coordinates) {
        if (!inCoordinates) {
            return;
        }

        //Check if there are commas instead of dots
        if (coordinates.matches(".*(,).*(,).*(,).*(,).*(,).*")) { //there are commas

            int firstComma = coordinates.indexOf(',', 0);
            int afterFirstComma = firstComma + 1;
            int thirdComma = coordinates.indexOf(',', coordinates.indexOf(',', afterFirstComma) + 1);
            int afterThirdComma = thirdComma + 1;
            int fifthComma = coordinates.indexOf(',', coordinates.indexOf(',', afterThirdComma) + 1);
            // The first, third and fifth commas are the decimal ones, e.g. "2,5,48,8,10,0" becomes
            // "2.5,48.8,10.0".
            coordinates =  coordinates.substring(0, firstComma) + "." +
                    coordinates.substring(afterFirstComma, thirdComma) + "." +
                    coordinates.substring(afterThirdComma, fifthComma) + "." +
                    coordinates.substring(fifthComma+1);
        }
        
        // In this pattern the dot matches any character, so the test only requires at least one
        // comma.
        if (coordinates.matches(".*(.).*(,).*(.).*")) {
            double longitude, latitude, altitude;
            try {
                int beforeFirstComma = 0;
                // The index of the first comma ends the longitude text.
                int betweenFirstAndSecondComma = coordinates.indexOf(',', beforeFirstComma);
                longitude = Double.parseDouble(coordinates.substring(beforeFirstComma, betweenFirstAndSecondComma));
    
                int betweenSecondAndThirdComma = betweenFirstAndSecondComma + 1;
                int afterThirdComma = coordinates.indexOf(',', betweenSecondAndThirdComma);
                // A two-component tuple has no altitude; latitude then runs to the end.
                int endLatitude = afterThirdComma < 0 ? coordinates.length() : afterThirdComma;
                latitude = Double.parseDouble(coordinates.substring(betweenSecondAndThirdComma, endLatitude));
    
                if (afterThirdComma < 0) {
                    altitude = 0;
                } else {
                    int beginAltitude = afterThirdComma + 1;
                    // Altitude runs to the next comma or, if there is none, to the end of the tuple.
                    int endAltitude = coordinates.indexOf(',', beginAltitude);
                    if (endAltitude < 0)
                        endAltitude = coordinates.length();
                    altitude = Double.parseDouble(coordinates.substring(beginAltitude, endAltitude));
                }
    
                // add to locationlist
                Location location = new Location("KML");
                location.setLongitude(longitude); //the coordinates should be specified in degrees
                location.setLatitude(latitude); //the coordinates should be specified in degrees
                location.setAltitude(altitude); //in meters
                
                // set accuracy and know if to use it
                if (accuracy > 0) {
                    location.setAccuracy(accuracy);
                }

                // add it
                locations.add(location);
            } catch (NumberFormatException ex) {
                Log.alwaysError(getClass().getName(), "coordinates cannot be converted to Double: " + coordinates + "; error: " + ex.getMessage());
            }
            
        } else {
            Log.alwaysError(getClass().getName(), "Unexpected coordinates format: " + coordinates);
        }
    }
    
    private String buffer = new String();
    
    /**
     * Returns false on a null name or any parser or read error; locations parsed before the error
     * stay in the list.
     */
    public boolean parseFile(String file) {
        if (file == null) {
            Log.alwaysError(getClass().getName(), "Error : null file name");
            return false;
        }
        
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handlers match on localName, which a parser fills only when namespace aware.
            factory.setNamespaceAware(true);
            // external entities are not resolved when the parser supports switching them off
            try {
                // Features the parser rejects are ignored and parsing goes on with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException | ParserConfigurationException ignored) {
            }
            SAXParser parser = factory.newSAXParser();
            File xmlFile = new File(file);
            parser.parse(xmlFile, this);
        } catch (SAXException sxe) {
            Log.alwaysError(getClass().getName(), "Unable to get a parser instance for KML file or XML structure problem! " + sxe.getMessage());
            return false;
        } catch (ParserConfigurationException pce) {
            Log.alwaysError(getClass().getName(), "Unable to get a parser instance for KML file, indeed! " + pce.getMessage());
            return false;
        } catch (FactoryConfigurationError fce) {
            Log.alwaysError(getClass().getName(), "Unable to get an XML parser: " + fce.getMessage());
            return false;
        } catch (IOException ioe) {
            Log.alwaysError(getClass().getName(), "Error while reading KML file: " + ioe.getMessage());
            return false;
        } 
        
        return true;
    }
    
    /**
     * This method goes through a string extracted from the file and retrieve the coordinates to put them in a vector
     * containing Location objects.
     * In this method, we use a buffer because it is possible that a whole <coordinates></coordinates> is not given to the
     * method at one time, and in this case, we want to be able to save the results and use it with the next time the method
     * is called (the next call continues to create a buffer). 
     * @param ch the char array given by the SAX parser with the contents of the XML
     * @param startCharac the index of the first character of this first element (in ch)
     * @param length the length of the character set (maximum)
     */
    @Override
    public void characters(char ch[], int startCharac, int length) {
        if (inPlacemark) {
            if (inCoordinates) {
                // Coordinate tuples are separated by whitespace; each complete tuple is parsed at once
                // so that the buffer stays small
                int start = startCharac;
                int end = startCharac + length;
                int i = start;
                for (; i < end; ++i) {
                    if (ch[i] == '\r' || ch[i] == '\n' || ch[i] == ' ') {
                        // Consecutive separators with an empty buffer do nothing, so runs of
                        // whitespace are ignored.
                        if (i > start || buffer.length() > 0) {
                            // Add the text up to and including the separator to the buffer
                            if (i > start) {
                                // The separator is copied too and removed by the trim below.
                                buffer = buffer.concat(new String(ch, start, i - start + 1));
                            }
                            //Trim the buffer
                            buffer = buffer.trim();
                            if (buffer.length() > 0) {//skip an empty buffer
                                //Parse the buffer
                                parseCoordinates(buffer);
                            }
                            //in any case, reset the buffer
                            buffer = new String();
                        }

                        start = i + 1; // +1 to skip the separator
                    }
                }
                // Include the end of this element in the buffer
                if (start < end) {
                    buffer = buffer.concat(new String(ch, start, i - start));
                }

            } else if (inAccuracy) {
                // Retrieve the content of the accuracy tag
                // The conversion to float may throw an exception, but the entire parsing process won't stop
                String strAccuracy = new String(ch, startCharac, length);
                try {
                    // A failed parse leaves accuracy at 0, which parseCoordinates treats as unset.
                    accuracy = Float.parseFloat(strAccuracy);
                } catch (NumberFormatException ex) {
                    Log.alwaysWarn(getClass().getName(), "Cannot read the accuracy for the current placemark");
                }
            }
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
        //Leaving the coordinates: parse what is left in the buffer
        if (localName.equalsIgnoreCase("coordinates")) { 
            //trim the buffer before to parse it (no annoying empty spaces)
            buffer = buffer.trim();
            // Parses the last tuple, which has no trailing separator.
            if (buffer.length() > 0) {
                parseCoordinates(buffer);
            }
            inCoordinates = false;
            buffer = new String();
        }
        
        if (localName.equalsIgnoreCase("Placemark")) {
            inPlacemark = false;
            // Accuracy belongs to one placemark and must not carry over to the next.
            accuracy = 0;
        }
        
        if (localName.equalsIgnoreCase("hAccuracy")) {
            inAccuracy = false;
        }
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        //When a new "coordinates" string starts
        if (localName.equalsIgnoreCase("coordinates")) {
            inCoordinates = true;
        } else if (localName.equalsIgnoreCase("Placemark")) {
            inPlacemark = true;
        } else if (localName.equalsIgnoreCase("hAccuracy")) {
        	inAccuracy = true;
        	// Reset here so a value that fails to parse does not keep an older accuracy.
        	accuracy = 0;
        }
    }
    
    /**
     * Holds Location objects in file order; getLocation casts each entry back.
     */
    Vector locations = new Vector();

    public Location getLocation(int index) {
        if ((index < 0) || (locations == null) || (index >= locations.size())) {
            return null;
        } else {
            return (Location) locations.get(index);
        }
    }
    
    public int getLocationCount() {
        if (locations == null) {
            return 0;
        } else {
            return locations.size();
        }
    }
}
