package android.databinding;

/**
 * The app's mapper, which DataBindingUtil creates: it merges the mapper of each module that has
 * bound layouts. The modules other than base are looked up by package when a layout is bound, so
 * a module's mapper joins as soon as it is in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new melvafen.mason.com.base.DataBinderMapperImpl());
        addMapper("melvafen.mason.com.card");
        addMapper("melvafen.mason.com.egg");
        addMapper("com.ralrofen.melvafen");
    }
}
