/*
 * One named column of a sizing report, made of a header string and an array of cell values, both
 * stored as given.
 */
package com.torneno.suiteapi.process;

public class SizingColumn {

    /**
     * This class is a column in the Sizing Report.
     */

        private String _header;

        /**
         * Returned as the same array reference that was set.
         */
        private String[] _values;

        public String getHeader() {
            return _header;
        }

        public void setHeader(String header_) {
            this._header = header_;
        }

        public String[] getValues()
        {
            return this._values;
        }

        public void setValues(String[] values_)
        {
            this._values = values_;
       }

}
