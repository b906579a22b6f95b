// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job (not served here): a service and a tag.
package com.firebase.jobdispatcher;

public final class Job {
    final Class<? extends JobService> service;
    final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Nothing is checked here, whereas the library's build() throws on an invalid job.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
