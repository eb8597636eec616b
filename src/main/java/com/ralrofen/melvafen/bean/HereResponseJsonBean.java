/*
 * Mirrors a nested response down to an address. A response holds a list of views, each view a list
 * of results and each result a location. Each location has an address with label, country, state,
 * city and a list of key/value additional data. A city is reached as
 * getResponse().getView().get(0).getResult().get(0).getLocation().getAddress().getCity(), and
 * every object or list on that path can be null or empty, so each step must be checked. Every
 * level is Serializable, so the whole tree can be written through Java serialization.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class HereResponseJsonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The fully qualified java.util.List is the same type as the imported List in the other
         * beans.
         */
        private java.util.List<ViewBean> view;

        public java.util.List<ViewBean> getView() {
            return view;
        }

        public void setView(java.util.List<ViewBean> view) {
            this.view = view;
        }

        public static class ViewBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * Can hold several results; this type prefers none of them, so choosing one is left to
             * the caller.
             */
            private java.util.List<ResultBean> result;

            public java.util.List<ResultBean> getResult() {
                return result;
            }

            public void setResult(java.util.List<ResultBean> result) {
                this.result = result;
            }

            public static class ResultBean implements Serializable {

                private static final long serialVersionUID = 1L;

                /**
                 * A result carries only a location, nothing else.
                 */
                private LocationBean location;

                public LocationBean getLocation() {
                    return location;
                }

                public void setLocation(LocationBean location) {
                    this.location = location;
                }

                public static class LocationBean implements Serializable {

                    private static final long serialVersionUID = 1L;

                    private AddressBean address;

                    public AddressBean getAddress() {
                        return address;
                    }

                    public void setAddress(AddressBean address) {
                        this.address = address;
                    }

                    /**
                     * Every nested class must stay Serializable. One that is not would make
                     * serializing the whole response fail with NotSerializableException.
                     */
                    public static class AddressBean implements Serializable {

                        private static final long serialVersionUID = 1L;

                        /**
                         * The label is a separate string from country, state and city, and nothing
                         * keeps them consistent.
                         */
                        private String label;
                        private String country;
                        private String state;
                        private String city;
                        /**
                         * Key/value pairs are kept in list order, duplicate keys are allowed, and
                         * finding one by key needs a scan.
                         */
                        private java.util.List<AdditionalDataBean> additionalData;

                        public String getLabel() {
                            return label;
                        }

                        public void setLabel(String label) {
                            this.label = label;
                        }

                        public String getCountry() {
                            return country;
                        }

                        public void setCountry(String country) {
                            this.country = country;
                        }

                        public String getState() {
                            return state;
                        }

                        public void setState(String state) {
                            this.state = state;
                        }

                        public String getCity() {
                            return city;
                        }

                        public void setCity(String city) {
                            this.city = city;
                        }

                        public java.util.List<AdditionalDataBean> getAdditionalData() {
                            return additionalData;
                        }

                        public void setAdditionalData(java.util.List<AdditionalDataBean> additionalData) {
                            this.additionalData = additionalData;
                        }

                        public static class AdditionalDataBean implements Serializable {

                            private static final long serialVersionUID = 1L;

                            /**
                             * Key and value are stored as given, and an entry with a null key is
                             * not rejected.
                             */
                            private String key;
                            private String value;

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }
                        }
                    }
                }
            }
        }
    }
}
